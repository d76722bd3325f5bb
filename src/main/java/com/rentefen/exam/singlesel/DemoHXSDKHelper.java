package com.rentefen.exam.singlesel;

import com.rentefen.exam.singlesel.controller.HXSDKHelper;

/**
 * The app's login helper; DemoApplication creates it.
 */
public class DemoHXSDKHelper extends HXSDKHelper {
}
