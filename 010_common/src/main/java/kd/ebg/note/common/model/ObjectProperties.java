/*
 * Plain data holder for one attribute row: a key/value pair tied to the owning object's name and
 * id, filled column for column by ObjectPropertiesRepository.
 */
package kd.ebg.note.common.model;

/**
 * One attribute of an object (aqap_object_properties), e.g. an account's bank_area_code.
 */
public class ObjectProperties {

    /**
     * Together with objectName and objectId, this selects a single row in
     * ObjectPropertiesRepository.
     */
    private String attrKey;

    /**
     * Always held as a String, whatever the attribute means; nothing here converts it.
     */
    private String attrValue;

    private String objectName;

    private String objectId;

    public String getAttrKey() {
        return attrKey;
    }

    public void setAttrKey(String attrKey) {
        this.attrKey = attrKey;
    }

    public String getAttrValue() {
        return attrValue;
    }

    public void setAttrValue(String attrValue) {
        this.attrValue = attrValue;
    }

    public String getObjectName() {
        return objectName;
    }

    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }
}
