/*
 * Holds a list of province names plus a nested table that keeps, for each of 29 fixed keys, a list
 * of strings. The keys are Java field names in CityBean rather than map entries, so the set of
 * regions is fixed at compile time and reading one means calling its named getter. Both classes
 * only store references: every getter returns the very list object that was set, so changing it
 * through a getter changes the stored data.
 */
package com.pelvario.meetapps.bean;

import java.io.Serializable;
import java.util.List;

public class HomeCityInfo implements Serializable {

    /**
     * Null until setCity is called; no default CityBean is created.
     */
    private CityBean city;
    /**
     * Kept separately from city, so nothing here ties an entry in this list to a field of CityBean
     * or checks that the two agree.
     */
    private List<String> provinces;

    public CityBean getCity() {
        return city;
    }

    public void setCity(CityBean city) {
        this.city = city;
    }

    /**
     * Returns the stored reference, not a copy; a caller that adds or removes entries alters this
     * object's data.
     */
    public List<String> getProvinces() {
        return provinces;
    }

    public void setProvinces(List<String> provinces) {
        this.provinces = provinces;
    }

    /**
     * Has one List<String> field per key and a getter and setter for each of its 29 fields;
     * accessor order differs from field order, but every field has both. The fields have no
     * initial values, so a key never set returns null rather than an empty list. If instances are
     * built by a reflection-based mapper such as Gson, which this program also uses, the field
     * names are the keys it matches, so renaming a field would stop that key from being filled.
     */
    public static class CityBean {
        /**
         * Field names are written exactly as the keys they stand for; a new key needs a new field
         * plus its getter and setter here.
         */
        private List<String> 上海市;
        private List<String> 云南省;
        private List<String> 内蒙古自治区;
        private List<String> 北京市;
        private List<String> 吉林省;
        private List<String> 四川省;
        private List<String> 天津市;
        private List<String> 安徽省;
        private List<String> 山东省;
        private List<String> 山西省;
        private List<String> 广东省;
        private List<String> 广西壮族自治区;
        private List<String> 新疆维吾尔自治区;
        private List<String> 江苏省;
        private List<String> 江西省;
        private List<String> 河北省;
        private List<String> 河南省;
        private List<String> 浙江省;
        private List<String> 海南省;
        private List<String> 湖北省;
        private List<String> 湖南省;
        private List<String> 甘肃省;
        private List<String> 福建省;
        private List<String> 西藏自治区;
        private List<String> 贵州省;
        private List<String> 辽宁省;
        private List<String> 重庆市;
        private List<String> 陕西省;
        private List<String> 黑龙江省;

        /**
         * Like every getter below, returns the stored list itself, or null when it was never set.
         */
        public List<String> get北京市() {
            return 北京市;
        }

        /**
         * Like every setter below, keeps the given reference without copying, so later changes to
         * that list show through.
         */
        public void set北京市(List<String> 北京市) {
            this.北京市 = 北京市;
        }

        public List<String> get上海市() {
            return 上海市;
        }

        public void set上海市(List<String> 上海市) {
            this.上海市 = 上海市;
        }

        public List<String> get广东省() {
            return 广东省;
        }

        public void set广东省(List<String> 广东省) {
            this.广东省 = 广东省;
        }

        public List<String> get浙江省() {
            return 浙江省;
        }

        public void set浙江省(List<String> 浙江省) {
            this.浙江省 = 浙江省;
        }

        public List<String> get广西壮族自治区() {
            return 广西壮族自治区;
        }

        public void set广西壮族自治区(List<String> 广西壮族自治区) {
            this.广西壮族自治区 = 广西壮族自治区;
        }

        public List<String> get黑龙江省() {
            return 黑龙江省;
        }

        public void set黑龙江省(List<String> 黑龙江省) {
            this.黑龙江省 = 黑龙江省;
        }

        public List<String> get河北省() {
            return 河北省;
        }

        public void set河北省(List<String> 河北省) {
            this.河北省 = 河北省;
        }

        public List<String> get江苏省() {
            return 江苏省;
        }

        public void set江苏省(List<String> 江苏省) {
            this.江苏省 = 江苏省;
        }

        public List<String> get福建省() {
            return 福建省;
        }

        public void set福建省(List<String> 福建省) {
            this.福建省 = 福建省;
        }

        public List<String> get山东省() {
            return 山东省;
        }

        public void set山东省(List<String> 山东省) {
            this.山东省 = 山东省;
        }

        public List<String> get辽宁省() {
            return 辽宁省;
        }

        public void set辽宁省(List<String> 辽宁省) {
            this.辽宁省 = 辽宁省;
        }

        public List<String> get安徽省() {
            return 安徽省;
        }

        public void set安徽省(List<String> 安徽省) {
            this.安徽省 = 安徽省;
        }

        public List<String> get山西省() {
            return 山西省;
        }

        public void set山西省(List<String> 山西省) {
            this.山西省 = 山西省;
        }

        public List<String> get海南省() {
            return 海南省;
        }

        public void set海南省(List<String> 海南省) {
            this.海南省 = 海南省;
        }

        public List<String> get天津市() {
            return 天津市;
        }

        public void set天津市(List<String> 天津市) {
            this.天津市 = 天津市;
        }

        public List<String> get新疆维吾尔自治区() {
            return 新疆维吾尔自治区;
        }

        public void set新疆维吾尔自治区(List<String> 新疆维吾尔自治区) {
            this.新疆维吾尔自治区 = 新疆维吾尔自治区;
        }

        public List<String> get四川省() {
            return 四川省;
        }

        public void set四川省(List<String> 四川省) {
            this.四川省 = 四川省;
        }

        public List<String> get云南省() {
            return 云南省;
        }

        public void set云南省(List<String> 云南省) {
            this.云南省 = 云南省;
        }

        public List<String> get河南省() {
            return 河南省;
        }

        public void set河南省(List<String> 河南省) {
            this.河南省 = 河南省;
        }

        public List<String> get内蒙古自治区() {
            return 内蒙古自治区;
        }

        public void set内蒙古自治区(List<String> 内蒙古自治区) {
            this.内蒙古自治区 = 内蒙古自治区;
        }

        public List<String> get甘肃省() {
            return 甘肃省;
        }

        public void set甘肃省(List<String> 甘肃省) {
            this.甘肃省 = 甘肃省;
        }

        public List<String> get吉林省() {
            return 吉林省;
        }

        public void set吉林省(List<String> 吉林省) {
            this.吉林省 = 吉林省;
        }

        public List<String> get湖北省() {
            return 湖北省;
        }

        public void set湖北省(List<String> 湖北省) {
            this.湖北省 = 湖北省;
        }

        public List<String> get湖南省() {
            return 湖南省;
        }

        public void set湖南省(List<String> 湖南省) {
            this.湖南省 = 湖南省;
        }

        public List<String> get贵州省() {
            return 贵州省;
        }

        public void set贵州省(List<String> 贵州省) {
            this.贵州省 = 贵州省;
        }

        public List<String> get重庆市() {
            return 重庆市;
        }

        public void set重庆市(List<String> 重庆市) {
            this.重庆市 = 重庆市;
        }

        public List<String> get陕西省() {
            return 陕西省;
        }

        public void set陕西省(List<String> 陕西省) {
            this.陕西省 = 陕西省;
        }

        public List<String> get江西省() {
            return 江西省;
        }

        public void set江西省(List<String> 江西省) {
            this.江西省 = 江西省;
        }

        public List<String> get西藏自治区() {
            return 西藏自治区;
        }

        public void set西藏自治区(List<String> 西藏自治区) {
            this.西藏自治区 = 西藏自治区;
        }
    }
}
