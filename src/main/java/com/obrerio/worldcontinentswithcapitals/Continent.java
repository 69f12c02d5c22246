package com.obrerio.worldcontinentswithcapitals;

import java.util.ArrayList;

/**
 * One row of the country table: a country, its capital and the continent it belongs to, in long
 * and short id form.
 */
public class Continent {
	
	public String continent = ""; // continent id. europe, asia...
	public  String scontinent = ""; // continent short id
	public String country = ""; // country name
	public String capital = ""; // country capital name
	
	public Continent(String continent, String scontinent, String country, String capital) {
		this.continent = continent;
		this.scontinent = scontinent;
		this.country = country;
		this.capital = capital;
	}
	
	/**
	 * Filter continent countries
	 * @param scontinent Continent short id to match
	 * @param continents Countries to filter
	 * @return Countries of the given continent
	 */
	public static ArrayList<Continent> getContinentCountries(String scontinent, ArrayList<Continent> continents) {
		ArrayList<Continent> continent_list = new ArrayList<Continent>();
		// Keeps the input order and returns a new list; an unknown short id gives an empty list,
		// and a null entry in the input throws.
		for (int i = 0; i < continents.size(); i++) {
			if (continents.get(i).scontinent.equals(scontinent)) {
				continent_list.add(continents.get(i));
			}
		}
		return continent_list;
	}
}
