/*
 * Reads a Retrofit body's whole stream into one UTF-8 String; a null body fails as a
 * ConversionException rather than a NullPointerException.
 */
package com.beldario.appid1190.network;

import java.io.IOException;

import org.apache.commons.io.IOUtils;

import retrofit.converter.ConversionException;
import retrofit.mime.TypedInput;

/**
 * Reads a Retrofit response body as text.
 */
public class StringConverter {

    public String fromBody(TypedInput body) throws ConversionException, IOException {
        if (body == null) throw new ConversionException("no body");
        return IOUtils.toString(body.in(), "UTF-8");
    }
}
