package com.nd.sdp.imapp.fix;

/** Stand-in for the hot-fix library's marker class: the components only name it. */
public class Hack {
}
