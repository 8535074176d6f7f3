/*
 * Task name with a selection flag; toString prints both, for example TaskNameData{name='a',
 * selected=true}.
 */
package com.pelvoro.bean;

import app.core.ProguardKeepClass;

@ProguardKeepClass
public class TaskNameData {

    public boolean selected;

    public String name;

    @Override
    public String toString() {
        return "TaskNameData{" +
                "name='" + name + '\'' +
                ", selected=" + selected +
                '}';
    }
}
