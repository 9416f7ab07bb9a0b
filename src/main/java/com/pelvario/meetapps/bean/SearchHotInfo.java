package com.pelvario.meetapps.bean;

import java.util.List;

/** Answer of URL_HOTSEARCHKEY: hot search words. */
public class SearchHotInfo extends BaseResult {

    private List<String> result;

    public List<String> getResult() { return result; }
    public void setResult(List<String> result) { this.result = result; }
}
