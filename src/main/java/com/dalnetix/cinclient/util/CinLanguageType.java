/*
 * Byte codes for the languages a client can name, each constant a distinct value from 1 through 8.
 */
package com.dalnetix.cinclient.util;

public class CinLanguageType
{
    public static final byte English = 1;
    public static final byte SimplifiedChinese = 2;
    public static final byte TraditionalChinese = 3;
    public static final byte Cantonese = 4;
    public static final byte Vietnamese = 5;
    public static final byte German = 6;
    public static final byte French = 7;
    public static final byte Japanese = 8;
}
