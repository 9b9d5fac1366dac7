/*
 * Pairs each recording quality code, 1 to 9, with a display label, ordered from VGA up to "4K*60".
 * getRecordQuality checks the constants in declaration order and returns null for codes outside 1
 * to 9. The specification reply uses it to turn each listed code into a constant, so an unknown
 * code shows up there as a null array element.
 */
package com.velravik.video.sdk.device.extend.sportdv.constant;

public enum RecordQuality {

    VGA(1, "VGA"),
    Q_720_30(2, "720*30"),
    Q_720_60(3, "720*60"),
    Q_1080_30(4, "1080*30"),
    Q_1080_60(5, "1080*60"),
    Q_2000_30(6, "2K*30"),
    Q_2000_60(7, "2K*60"),
    Q_4000_30(8, "4K*30"),
    Q_4000_60(9, "4K*60");

    int quality;
    String description;

    private RecordQuality(int quality, String description) {
        this.quality = quality;
        this.description = description;
    }

    public int getQuality() {
        return quality;
    }

    public String getDescription() {
        return description;
    }

    /**
     * For example, code 4 fails the first three checks and returns Q_1080_30, whose description is
     * "1080*30".
     */
    public static RecordQuality getRecordQuality(int quality) {
        if (VGA.quality == quality) {
            return VGA;
        } else if (Q_720_30.quality == quality) {
            return Q_720_30;
        } else if (Q_720_60.quality == quality) {
            return Q_720_60;
        } else if (Q_1080_30.quality == quality) {
            return Q_1080_30;
        } else if (Q_1080_60.quality == quality) {
            return Q_1080_60;
        } else if (Q_2000_30.quality == quality) {
            return Q_2000_30;
        } else if (Q_2000_60.quality == quality) {
            return Q_2000_60;
        } else if (Q_4000_30.quality == quality) {
            return Q_4000_30;
        } else if (Q_4000_60.quality == quality) {
            return Q_4000_60;
        }
        return null;
    }
}
