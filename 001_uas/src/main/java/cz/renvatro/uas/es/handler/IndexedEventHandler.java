/*
 * Search-index document for event handlers, in index uas_event_handler with settings read from
 * /es_settings.json; EventHandlerStore.toIndexObject fills these fields from the entity on top of
 * those inherited from IndexedOwnedObject.
 */
package cz.renvatro.uas.es.handler;

import cz.renvatro.uas.index.IndexedOwnedObject;
import cz.renvatro.uas.index.LabeledReference;

import org.springframework.data.elasticsearch.annotations.Document;
import org.springframework.data.elasticsearch.annotations.Field;
import org.springframework.data.elasticsearch.annotations.FieldIndex;
import org.springframework.data.elasticsearch.annotations.FieldType;
import org.springframework.data.elasticsearch.annotations.Setting;

@Setting(settingPath = "/es_settings.json")
@Document(indexName = "uas_event_handler", type = "default")
public class IndexedEventHandler extends IndexedOwnedObject {
    /**
     * Script type is kept as an object holding the labeled reference built by the store, not as a
     * plain enum string.
     */
    @Field(type = FieldType.Object, index = FieldIndex.not_analyzed)
    protected LabeledReference scriptType;

    /**
     * Not analyzed, so the event id is stored whole and matches only exactly.
     */
    @Field(type = FieldType.String, index = FieldIndex.not_analyzed)
    protected String event;

    @Field(type = FieldType.Boolean, index = FieldIndex.not_analyzed)
    protected Boolean logging;

    public LabeledReference getScriptType() {
        return scriptType;
    }

    public String getEvent() {
        return event;
    }

    public Boolean getLogging() {
        return logging;
    }

    public void setScriptType(LabeledReference scriptType) {
        this.scriptType = scriptType;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public void setLogging(Boolean logging) {
        this.logging = logging;
    }
}
