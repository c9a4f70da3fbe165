package com.googlecode.mp4parser.boxes;

/**
 * Keys of the HTC metadata table entries, written as their four characters.
 */
public enum HtcBox$HTCMetaDataTable$KEY {
    DLen, HMTT, ZPTH, ZPTW, CamD
}
