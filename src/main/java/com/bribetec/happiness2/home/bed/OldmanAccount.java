package com.bribetec.happiness2.home.bed;

/**
 * The answer of GET_OLDMAN_ACCOUNT_LIST; the screen reads none of its members.
 */
public class OldmanAccount {
}
