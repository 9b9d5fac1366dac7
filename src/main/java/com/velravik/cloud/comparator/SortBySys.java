/*
 * Orders cloud file entities so that higher file_type values come first. Within the same type,
 * entries with a newer last_modify_time come first, and entries with the same type and time
 * compare as equal.
 */
package com.velravik.cloud.comparator;

import com.velravik.cloud.database.DBCloudFileEntity;

import java.util.Comparator;

public class SortBySys implements Comparator<DBCloudFileEntity> {

    @Override
    public int compare(DBCloudFileEntity object1, DBCloudFileEntity object2) {
        int flag = object1.getFile_type() - object2.getFile_type();
        if (object1 == object2) {
            return 0;
        } else if (flag != 0) {
            // Negating the type difference reverses the natural order: comparing type 2 with type
            // 1 gives flag 1 and returns -1, so type 2 sorts first.
            return -flag;
        } else {
            long timeDiff = object1.getLast_modify_time() - object2
                    .getLast_modify_time();
            // Comparing instead of returning timeDiff directly avoids squeezing a long difference
            // into an int, where it could overflow.
            if (timeDiff != 0) {
                if (timeDiff > 0) {
                    return -1;
                } else if (timeDiff < 0) {
                    return 1;
                }
            }
        }
        return 0;
    }
}
