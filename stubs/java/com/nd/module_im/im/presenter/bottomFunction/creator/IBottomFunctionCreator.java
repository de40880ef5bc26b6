package com.nd.module_im.im.presenter.bottomFunction.creator;

/** Stand-in for the IM chat host's creator of input-panel functions. */
public interface IBottomFunctionCreator {
}
