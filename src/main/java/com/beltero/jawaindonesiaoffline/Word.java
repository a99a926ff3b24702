/*
 * Holds one dictionary row: its row id, the word, its meaning and whether the user added it. It is
 * a plain bean, and the tests read userAdded to tell words stored from the add-word screen apart
 * from shipped ones.
 */
package com.beltero.jawaindonesiaoffline;

import java.io.Serializable;

/**
 * One dictionary row; Serializable because DetailActivity receives it in its Intent.
 */
public class Word implements Serializable {
    private int id;
    private String word;
    private String meaning;
    private boolean userAdded;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public String getMeaning() {
        return meaning;
    }

    public void setMeaning(String meaning) {
        this.meaning = meaning;
    }

    public boolean isUserAdded() {
        return userAdded;
    }

    public void setUserAdded(boolean userAdded) {
        this.userAdded = userAdded;
    }
}
