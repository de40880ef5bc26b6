package com.nd.sdp.live.core.list.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A watch type (definition) of the live service.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Product {
    public int pid;
    public String name;
}
