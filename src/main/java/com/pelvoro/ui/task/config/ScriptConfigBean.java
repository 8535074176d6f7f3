/*
 * Defines one base type with four kinds of configuration row: a category heading, a selectable
 * feature with an icon path and category, a nested list of rows, and a spinner with its options
 * and current choice. Every class carries ProguardKeepClass and exposes public fields; the factory
 * builds lists of them and serializes them with Gson for logging.
 */
package com.pelvoro.ui.task.config;

import java.util.List;

import app.core.ProguardKeepClass;

@ProguardKeepClass
public class ScriptConfigBean {

    @ProguardKeepClass
    public static class ClassifyBean extends ScriptConfigBean {
        public String name;

        public ClassifyBean(String name) {
            this.name = name;
        }
    }

    @ProguardKeepClass
    public static class FeatureBean extends ScriptConfigBean {
        public String id;
        public boolean selected;
        public String srcPath;
        public String category;

        public FeatureBean(String id, boolean selected, String srcPath, String category) {
            this.id = id;
            this.selected = selected;
            this.srcPath = srcPath;
            this.category = category;
        }
    }

    @ProguardKeepClass
    public static class SubListBean extends ScriptConfigBean {
        /**
         * Child rows may be any of these kinds, including further sub lists.
         */
        public List<ScriptConfigBean> mFeatureBeans;

        public SubListBean(List<ScriptConfigBean> featureBeans) {
            mFeatureBeans = featureBeans;
        }
    }

    @ProguardKeepClass
    public static class SpinnerConfigBean extends ScriptConfigBean {
        /**
         * name holds all the option labels and selected holds the label currently chosen.
         */
        public List<String> name;
        public String selected;

        public SpinnerConfigBean(List<String> name, String selected) {
            this.name = name;
            this.selected = selected;
        }
    }
}
