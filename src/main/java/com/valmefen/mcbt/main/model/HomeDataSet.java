package com.valmefen.mcbt.main.model;

/**
 * Row type of the older home list adapters, which keep lists of it and read nothing from it.
 */
public class HomeDataSet {

}
