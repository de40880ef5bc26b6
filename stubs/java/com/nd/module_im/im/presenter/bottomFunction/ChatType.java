package com.nd.module_im.im.presenter.bottomFunction;

/** Stand-in for the IM chat host's chat types. */
public enum ChatType {
    Agent, P2P, PSP, FileAssistant, GroupNormal, GroupDepartment, GroupCourse, GroupRecommend, GroupBurn, Anonymous;

    public String getValue() {
        return name();
    }
}
