package com.galraro.ui;

import javax.swing.plaf.metal.DefaultMetalTheme;

/**
 * Metal theme of the application: the default one.
 */
public class AppMetalTheme extends DefaultMetalTheme
{
}
