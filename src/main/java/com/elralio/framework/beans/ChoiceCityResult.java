/*
 * Holds the City model for the city picker: setting a name also computes its full pinyin and
 * per-character initials, which feed sorting, grouping and the three-step search in fuzzyMatching.
 * Cities are equal by name alone.
 */
package com.elralio.framework.beans;

import com.elralio.framework.utils.PingYinUtil;

/**
 * Function 城市选择
 *
 */
public class ChoiceCityResult {

    public static class City {

        private String name;
        // 全拼
        private String pinYinName;
        // 每个字的首字母
        private String firstSpellName;
        // 排序值, 默认为全拼
        private String sortValue;
        // 分组字母
        public String catelog;

        /**
         * Leaves every field null; call setName before fuzzyMatching, which reads name and the
         * pinyin fields.
         */
        public City() {
        }

        public City(String name) {
            setName(name);
            // Assigned after setName so the sort key is the full pinyin it just computed.
            sortValue = pinYinName;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
            pinYinName = PingYinUtil.getPinyin(name);
            StringBuilder sb = new StringBuilder();
            // name must not be null because its length is read; a character whose pinyin is null
            // or empty adds nothing, so the initials can be shorter than the name.
            for (int i = 0; i < name.length(); i++) {
                // The first letter follows the whole name's reading (长春: c, not the 长 of 长度's z).
                String py = i == 0 ? pinYinName : PingYinUtil.getPinyin(name.substring(i, i + 1));
                if (py != null && py.length() > 0) {
                    sb.append(py.charAt(0));
                }
            }
            firstSpellName = sb.toString();
        }

        public String getPinYinName() {
            return pinYinName;
        }

        public String getFirstSpellName() {
            return firstSpellName;
        }

        public String getSortValue() {
            return sortValue;
        }

        public void setSortValue(String sortValue) {
            this.sortValue = sortValue;
        }

        /**
         * 按汉字、全拼、首字母依次匹配, 返回匹配位置, -1 表示不匹配
         */
        public int fuzzyMatching(String pinyin, String raw) {
            // Checks raw in the Chinese name, then the pinyin query in the full pinyin ignoring
            // case, then raw in the initials ignoring case, returning the first hit; raw must not
            // be null, and the index points into whichever string matched.
            int index = name.indexOf(raw);
            if (index >= 0) {
                return index;
            }
            if (pinyin != null && pinyin.length() > 0) {
                index = pinYinName.toLowerCase().indexOf(pinyin.toLowerCase());
                if (index >= 0) {
                    return index;
                }
            }
            return firstSpellName.toLowerCase().indexOf(raw.toLowerCase());
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof City)) {
                return false;
            }
            String otherName = ((City) o).name;
            return name != null ? name.equals(otherName) : otherName == null;
        }

        @Override
        public int hashCode() {
            return name != null ? name.hashCode() : 0;
        }
    }
}
