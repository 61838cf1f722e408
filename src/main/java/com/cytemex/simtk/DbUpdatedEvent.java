/*
 * An empty class with only a no-argument constructor; its instances carry no data.
 */
package com.cytemex.simtk;

public class DbUpdatedEvent {
    public DbUpdatedEvent() {
    }
}
