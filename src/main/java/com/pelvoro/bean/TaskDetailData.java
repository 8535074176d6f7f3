/*
 * Mutable task entry whose selection flag, name and ID are public fields, read and written
 * directly.
 */
package com.pelvoro.bean;

import app.core.ProguardKeepClass;

@ProguardKeepClass
public class TaskDetailData {

    public boolean selected;

    public String name;

    public String id;
}
