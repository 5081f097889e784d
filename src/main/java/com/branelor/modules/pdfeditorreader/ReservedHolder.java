/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.branelor.modules.pdfeditorreader;

class ReservedHolder {
	
}
