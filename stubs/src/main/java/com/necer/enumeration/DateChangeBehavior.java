// Stand-in for NCalendar (com.necer.ncalendar, not served here): why the selected date changed.
package com.necer.enumeration;

public enum DateChangeBehavior {
    /** The calendar reports its first selection (today). */
    INITIALIZE,
    /** A day was tapped. */
    CLICK,
    /** The month was turned. */
    PAGE
}
