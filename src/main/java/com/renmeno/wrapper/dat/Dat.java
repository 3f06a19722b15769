/*
 * Declares an empty class whose only member is a no-argument constructor.
 */
package com.renmeno.wrapper.dat;

public class Dat {

    public Dat() {

    }
}
