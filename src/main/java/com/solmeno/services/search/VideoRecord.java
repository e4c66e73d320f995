/*
 * Record subtype whose nested enum lists the video fields, named in mixed case, unlike the
 * upper-case constants of the other records.
 */
package com.solmeno.services.search;

import com.solmeno.services.Record;

public class VideoRecord extends Record {
    
    private static final long serialVersionUID = 1L;

    public static enum UsedFileds {
        Name,
        Desc,
        FullDesc,
        Img,
        BImg,
        DMS,
        Category,
        ID,
        Area,
        Count,
        PID,
        IsCatelog
    }
}
