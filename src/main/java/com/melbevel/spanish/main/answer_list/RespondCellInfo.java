/*
 * Holds the data for one list row, tagged by a Type whose int codes map back through fromInt; the
 * fields carry question, answer, text and attachment data for that row.
 */
package com.melbevel.spanish.main.answer_list;

import com.melbevel.spanish.data.model.Answer;
import com.melbevel.spanish.data.model.Question;
import com.melbevel.spanish.main.AttachmentInfo;

public class RespondCellInfo
{
    public enum Type {
        Respond(0), Question(1), Answer(2), AttachmentRow(3), EmptySpacing(4);

        /**
         * Integer code for the row kind; fromInt compares against these, so each constant's code
         * must stay distinct.
         */
        public final int value;
        Type(int value)
        {
            this.value = value;
        }
        /**
         * Any value other than 0, 1, 2 or 4, including negatives, yields AttachmentRow.
         */
        public static Type fromInt(int value) {
            if(value == Respond.value)
            {
                return Respond;
            }
            else if(value == Question.value)
            {
                return Question;
            }
            else if(value == Answer.value)
            {
                return Answer;
            }
            else if(value == EmptySpacing.value)
            {
                return EmptySpacing;
            }
            else
            {
                return AttachmentRow;
            }

        }
    }

    /**
     * Package-private, unlike the public fields below, so only code in this package can read or
     * set these flags and texts.
     */
    boolean isAsker;
    boolean canAddAttachment;
    String responseText;
    String answerWithoutDisclaimer;

    public Answer answer;
    public Question question;
    public Question quotedQuestion;

    /**
     * No constructor assigns this, so it stays null until set.
     */
    public Type type;

    AttachmentInfo attachmentInfo;
}
