/*
 * Holds the data for one row of an answer list. The Type tag names the kind of row. Each Type
 * carries an integer code, and fromInt turns a code back into its Type.
 */
package com.melbevel.spanish.main.answer_list;

import com.melbevel.spanish.data.model.Answer;
import com.melbevel.spanish.data.model.Question;

public class AnswerCellInfo{
    public Question question;

    public Answer answer;
    public Question quotedQuestion;
    ButtonSingleType buttonSingleType;
    boolean shouldShowLogo;
    String string0;
    String string1;
    String answerWithoutDisclaimer;
    String categoryNamesText;
    boolean isAsker;

    public Type type;

    public static enum Type {
        Question(0),
        Answer(1),
        Loading(2),
        ButtonSingle(3),
        /**
         * No Type uses code 4, so fromInt(4) returns Logo.
         */
        Text(5),
        Logo(6),
        Notification(7),
        NetworkError(8);

        public final int value;

        Type(int value){
            this.value=value;
        }
        //values without a match fall back to Logo
        public static Type fromInt(int n){
            // Logo has no check of its own, so fromInt(6) reaches the final else and still returns
            // Logo.
            if(n==Question.value) return Question;
            if(n==Answer.value) return Answer;
            if(n==Loading.value) return Loading;
            if(n==ButtonSingle.value) return ButtonSingle;
            if(n==Text.value) return Text;
            if(n==NetworkError.value) return NetworkError;
            if(n==Notification.value) return Notification;
            else return Logo;
        }
    };

    public static enum ButtonSingleType {
        Lock,Reopen,Unlock,Answer
    }
}
