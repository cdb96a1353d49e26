/*
 * Event store that also reports how many events it holds.
 */
package com.dranetec.core_android_sdk.persistence.database;

import com.dranetec.core_android_sdk.models.Event;

public interface EventsDataSource extends DataSource<Event> {

    long numOfEvents();

}
