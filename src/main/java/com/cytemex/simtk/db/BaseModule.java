/*
 * Realm module naming the four stored model classes; library = true marks it as a library module.
 */
package com.cytemex.simtk.db;

import io.realm.annotations.RealmModule;

@RealmModule(classes = {
        VoiceZone.class,
        DataZone.class,
        Country.class,
        DataPackage.class,

}, library = true)
public class BaseModule {
}
