/*
 * Pairs a name with an int count, both fixed once built; the no-argument form leaves null and
 * zero.
 */
package com.melvotec.share.model;

public class NamedCount {
    private String name;
    private int count;

    public NamedCount(){
    }

    public NamedCount(String name, int count){
        this.name = name;
        this.count = count;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }
}
