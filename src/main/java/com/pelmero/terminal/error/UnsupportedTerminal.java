/*
 * Unchecked exception with an optional reason message, so callers need not declare it.
 */
package com.pelmero.terminal.error;

public class UnsupportedTerminal extends RuntimeException {

    public UnsupportedTerminal(){
        super();
    }

    public UnsupportedTerminal(String reason){
        super(reason);
    }
}
