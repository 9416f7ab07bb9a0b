package com.pelvario.meetapps.db;

/**
 * City database manager: ChooseCityActivity only declares a field of it (its city list comes from
 * the server), so it has no members.
 */
public class DBManager1 {
}
