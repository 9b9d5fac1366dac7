package com.zenlavex.homemate.view.custom.sortlistview;

/**
 * 首字母的排序规则：字母按字母表顺序，"#"和空的排在最后
 */
final class LetterOrder {

    static int compare(String letter1, String letter2) {
        boolean other1 = letter1 == null || letter1.length() == 0 || letter1.startsWith("#");
        boolean other2 = letter2 == null || letter2.length() == 0 || letter2.startsWith("#");
        if (other1 || other2) {
            return other1 == other2 ? 0 : (other1 ? 1 : -1);
        }
        return letter1.toUpperCase().compareTo(letter2.toUpperCase());
    }
}
