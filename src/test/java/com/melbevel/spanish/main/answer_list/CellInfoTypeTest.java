/*
 * Checks the fromInt decoders of both cell-type enums: AnswerCellInfo.Type turns 5, 7, 8 and 4
 * into Text, Notification, NetworkError and Logo, and RespondCellInfo.Type turns 2, 4 and 9 into
 * Answer, EmptySpacing and AttachmentRow.
 */
package com.melbevel.spanish.main.answer_list;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CellInfoTypeTest {
    @Test
    public void answerCodesDecodeByValueAndUnknownOnesAreLogo() {
        assertEquals(AnswerCellInfo.Type.Text, AnswerCellInfo.Type.fromInt(5));
        assertEquals(AnswerCellInfo.Type.Notification, AnswerCellInfo.Type.fromInt(7));
        assertEquals(AnswerCellInfo.Type.NetworkError, AnswerCellInfo.Type.fromInt(8));
        assertEquals(AnswerCellInfo.Type.Logo, AnswerCellInfo.Type.fromInt(4));
    }

    @Test
    public void respondCodesDecodeAndOthersAreAttachmentRows() {
        assertEquals(RespondCellInfo.Type.Answer, RespondCellInfo.Type.fromInt(2));
        assertEquals(RespondCellInfo.Type.EmptySpacing, RespondCellInfo.Type.fromInt(4));
        // The test's name treats 9 as an unmatched code that should still yield AttachmentRow.
        assertEquals(RespondCellInfo.Type.AttachmentRow, RespondCellInfo.Type.fromInt(9));
    }
}
