package com.ly.adpoymer.model;

/**
 * One ad format's platform configs, kept by app key.
 */
public class ConfigResponseModel {
}
