/*
 * Describes one business parameter: its label, key, description, selectable options and defaults.
 * It resolves the value on each read instead of caching it. Items are created only through
 * Builder, which fills one instance field by field, and the class itself has no setters.
 */
package kd.ebg.note.common.framework.properties;

import java.util.List;

import kd.ebg.note.common.core.utils.StringUtils;

/**
 * 一项业务参数。当前值取同名系统属性（-D&lt;key&gt;=...），未设置时取默认值（多个以逗号连接）
 */
public class PropertyConfigItem {
    private String name;
    private String key;
    private String desc;
    /**
     * Display labels for the selectable options, index-aligned with sourceValues, e.g. 是/否 against
     * true/false.
     */
    private List<String> sourceNames;
    private List<String> sourceValues;
    private List<String> defaultValues;

    public static Builder builder() {
        return new Builder();
    }

    public String getCurrentValue() {
        String value = System.getProperty(key);
        // An empty system property counts as unset. Example: with no property and defaults [a, b]
        // the result is "a,b"; with no defaults it is null.
        if (StringUtils.isNotEmpty(value)) {
            return value;
        }
        if (defaultValues == null || defaultValues.isEmpty()) {
            return null;
        }
        return String.join(",", defaultValues);
    }

    public String getName() {
        return name;
    }

    public String getKey() {
        return key;
    }

    public String getDesc() {
        return desc;
    }

    public List<String> getSourceNames() {
        return sourceNames;
    }

    public List<String> getSourceValues() {
        return sourceValues;
    }

    public List<String> getDefaultValues() {
        return defaultValues;
    }

    public static class Builder {
        /**
         * build returns this same instance, so a setter called after build still changes the built
         * item; lists are stored by reference.
         */
        private final PropertyConfigItem item = new PropertyConfigItem();

        public Builder name(String name) {
            item.name = name;
            return this;
        }

        public Builder key(String key) {
            item.key = key;
            return this;
        }

        public Builder desc(String desc) {
            item.desc = desc;
            return this;
        }

        public Builder sourceNames(List<String> sourceNames) {
            item.sourceNames = sourceNames;
            return this;
        }

        public Builder sourceValues(List<String> sourceValues) {
            item.sourceValues = sourceValues;
            return this;
        }

        public Builder defaultValues(List<String> defaultValues) {
            item.defaultValues = defaultValues;
            return this;
        }

        public PropertyConfigItem build() {
            return item;
        }
    }
}
