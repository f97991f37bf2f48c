package com.nj.wellsign.young.quill;

import java.util.UUID;

/**
 * Names the picture file of an item by its id.
 */
public class UuidConverter {

    /** The PNG file name of the item with id uuid: "uuid.png". */
    public static String toFileName(UUID uuid) {
        return uuid.toString() + ".png";
    }
}
