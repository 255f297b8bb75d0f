/*
 * Search index document for actions, made of the common owned-object fields plus the action code,
 * kept in the "uas_action" index with settings from /es_settings.json.
 */
package cz.renvatro.uas.action;

import cz.renvatro.uas.index.IndexedOwnedObject;

import org.springframework.data.elasticsearch.annotations.Document;
import org.springframework.data.elasticsearch.annotations.Field;
import org.springframework.data.elasticsearch.annotations.FieldIndex;
import org.springframework.data.elasticsearch.annotations.FieldType;
import org.springframework.data.elasticsearch.annotations.Setting;

/**
 * Search index copy of {@link Action}.
 */
@Setting(settingPath = "/es_settings.json")
@Document(indexName = "uas_action", type = "default")
public class IndexedAction extends IndexedOwnedObject {

    /**
     * Not analyzed, so the code is stored as one exact term and only a whole-value term filter
     * matches it.
     */
    @Field(type = FieldType.String, index = FieldIndex.not_analyzed)
    protected String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
