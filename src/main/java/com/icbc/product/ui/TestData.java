/*
 * Declares an empty class with no fields or methods.
 */
package com.icbc.product.ui;

public class TestData
{
}
