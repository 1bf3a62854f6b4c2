// Stand-in for the Baidu Map search SDK: keyword suggestion search. The app only registers its
// listener and never asks for suggestions, so no request method is kept.
package com.baidu.mapapi.search.sug;

public class SuggestionSearch {

    private OnGetSuggestionResultListener mListener;

    private SuggestionSearch() {
    }

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        mListener = listener;
    }

    public void destroy() {
        mListener = null;
    }
}
