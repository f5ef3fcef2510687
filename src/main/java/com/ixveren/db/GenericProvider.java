/*
 * Exposes the androidx FileProvider under this package's class name, adding nothing.
 */
package com.ixveren.db;

public class GenericProvider extends androidx.core.content.FileProvider {
}
