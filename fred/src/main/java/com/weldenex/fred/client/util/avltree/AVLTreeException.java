package com.weldenex.fred.client.util.avltree;

/**
 * AVLTreeExceptions are used to indicate some critical internal error in the
 * basic AVLTree. They should not be caught, as no action can be performed on
 * such an exception.
 * 
 */
public class AVLTreeException extends RuntimeException {

    /**
     * Unchecked, so tree methods need not declare it in throws clauses.
     */
    public AVLTreeException(String sMessage) {
        super(sMessage);
    }

}
