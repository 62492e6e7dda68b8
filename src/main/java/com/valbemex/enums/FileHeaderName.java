/*
 * Names file header entries; its single constant is OAuth.
 */
package com.valbemex.enums;

public enum FileHeaderName {
    OAuth
}
