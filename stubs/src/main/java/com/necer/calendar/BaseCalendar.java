// Stand-in for NCalendar (com.necer.ncalendar, not served here): the calendar view type that
// OnCalendarChangedListener reports a change from (Miui10Calendar implements it).
package com.necer.calendar;

public interface BaseCalendar {
}
