package com.selvatec.until;

/**
 * The software introduction: the same page as Company, showing the text passed in the "path"
 * extra.
 */
public class Software extends Company {
}
