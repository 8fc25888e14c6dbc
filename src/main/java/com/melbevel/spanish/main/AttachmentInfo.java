package com.melbevel.spanish.main;

/**
 * An attachment row of the answer screen, held by RespondCellInfo.
 */
public class AttachmentInfo {
}
