package com.zalveria.android.ubi.webservice;

/**
 * Declares no fields, so deserializing keeps only what BaseResponse defines.
 */
public class EmptyResponse extends BaseResponse{}
