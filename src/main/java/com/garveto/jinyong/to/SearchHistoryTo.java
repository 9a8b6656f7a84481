/*
 * Holds the list of search history entities as a public field.
 */
package com.garveto.jinyong.to;

import com.garveto.jinyong.entity.SearchHistoryEntity;

import java.util.List;

public class SearchHistoryTo {
    public List<SearchHistoryEntity> searchHistoryEntities;
}
