/*
 * Empty package-private class with no fields or methods.
 */
package com.branelor.modules.notes;

class NotesPlaceholder {
}
