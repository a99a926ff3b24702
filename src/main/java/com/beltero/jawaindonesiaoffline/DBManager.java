/*
 * Reads and writes the dictionary database opened by DBAdapter. Dictionary rows become Word
 * objects through listFromCursor or getWordById. The favourites and history tables hold only word
 * ids, so paged reads from them collect the ids and then look up each word. User-added words are
 * stored with is_user_added set to 1. Removing a word first drops its favourite and history rows.
 */
package com.beltero.jawaindonesiaoffline;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.Random;

public class DBManager
{
    static final String TABLE_DICTONARY = "tblDictionary";
    static final String TABLE_FAVS = "tblFav";
    static final String TABLE_HISTORY = "tblHistory";


    static final String COL_ID = "Id";
    static final String COL_WORD = "Word";
    /**
     * The history table stores the word in this column; the favourites table reuses Id as the word
     * id.
     */
    private final static String COL_WORD_ID = "word_id";
    static final String COL_MEANING = "Meaning";
    static final String COL_IS_USER = "is_user_added";


    /**
     * Sets the page size; an offset of 50 gives the limit clause "50,25", which means rows 51
     * through 75.
     */
    static int LIMIT = 25;

    private DBAdapter adapter;

    /**
     * Opens the database at once; every method reads adapter.db afterwards.
     */
    public DBManager(Context context)
    {
        adapter = new DBAdapter(context);
        adapter.openDataBase();
    }


    ArrayList<Word> getWords(int offset){
        Cursor cursor = adapter.db.query(TABLE_DICTONARY,null,null,null,null,null,null,offset+","+LIMIT);
        return listFromCursor(cursor);
    }

    /**
     * Consumes every remaining row and then closes the cursor, so callers must not use it again.
     * An is_user_added value of 1 maps to true, and any other value maps to false.
     */
    ArrayList<Word> listFromCursor(Cursor cursor){
        ArrayList<Word> words = new ArrayList<>();
        while (cursor.moveToNext()){
            Word w = new Word();
            w.setId(cursor.getInt(cursor.getColumnIndex(COL_ID)));
            w.setWord(cursor.getString(cursor.getColumnIndex(COL_WORD)));
            w.setMeaning(cursor.getString(cursor.getColumnIndex(COL_MEANING)));
            boolean is_user_added = cursor.getInt(cursor.getColumnIndex(COL_IS_USER)) ==1;
            w.setUserAdded(is_user_added);

            words.add(w);
        }
        cursor.close();
        return words;
    }
    /**
     * History comes newest first, ordered by its own Id descending; favourites use no ORDER BY.
     * Each id costs one getWordById query, and a null is added to the list when the dictionary no
     * longer has that id.
     */
    ArrayList<Word> getWords(boolean history, int offset){
        Cursor cursor;
        ArrayList<Word> words;
        String orderBy = null;
        String column_name = COL_ID;
        if (history){
            column_name = COL_WORD_ID;
            orderBy = COL_ID + " desc";
            cursor =adapter.db.query(
                    TABLE_HISTORY,null,null,null,null,null,orderBy,offset+","+LIMIT
            );
        }else {
            cursor =adapter.db.query(
                    TABLE_FAVS,null,null,null,null,null,orderBy,offset+","+LIMIT
            );
        }
        words = new ArrayList<>();
        while (cursor.moveToNext()){
            int id = cursor.getInt(cursor.getColumnIndex(column_name));
            words.add(getWordById(id));
        }
        cursor.close();
        return words;
    }

    /**
     * Does a prefix match through a bound argument, so "ka" becomes the pattern "ka%". When
     * MainActivity.isSecond is set it matches Meaning as stored; otherwise it matches lower(Word).
     * The query itself is not lowercased here, and there is no row limit.
     */
    ArrayList<Word> getSearchResult(String query){
        String word;
        if(MainActivity.isSecond){
            word = COL_MEANING;
        }else {
            word = "lower("+COL_WORD+")";
        }
            String sql = word+" like ?";
            Cursor cursor = adapter.db.query(TABLE_DICTONARY,null,sql,new String[]{query+"%"},null,null,null,null);
            return listFromCursor(cursor);
    }

    /**
     * Returns null when no row has the id.
     */
    Word getWordById(int id){
        Word w =null;
        Cursor cursor = adapter.db.query(TABLE_DICTONARY,null,COL_ID+"=?",new String[]{id+""},null,null,null);
        if (cursor.moveToNext())
        {
            w = new Word();
            w.setId(cursor.getInt(cursor.getColumnIndex(COL_ID)));
            w.setWord(cursor.getString(cursor.getColumnIndex(COL_WORD)));
            w.setMeaning(cursor.getString(cursor.getColumnIndex(COL_MEANING)));
            boolean is_user_added = cursor.getInt(cursor.getColumnIndex(COL_IS_USER)) ==1;
            w.setUserAdded(is_user_added);

        }

        cursor.close();
        return w;
    }


    /**
     * SQLiteDatabase.insert returns the new row id, or -1 on failure.
     */
    long addNewWord(Word word){
        ContentValues values = new ContentValues();
        values.put(COL_WORD,word.getWord());
        values.put(COL_MEANING,word.getMeaning());
        values.put(COL_IS_USER,1);
        return adapter.db.insert(TABLE_DICTONARY,null,values);
    }
    /**
     * The history and favourites rows go first, and then the dictionary row.
     */
    void removeWord(int id){
        removeFrom(id,true);
        removeFrom(id,false);
        adapter.db.delete(TABLE_DICTONARY,COL_ID+"=?",new String[]{id+""});

    }

    void addTo(int id, boolean is_history){
        manageHistoryFavs(is_history,true,id);
    }

    void removeFrom(int id, boolean is_history){
        manageHistoryFavs(is_history,false,id);
    }
    /**
     * Each add inserts one row, and this code does no duplicate check; each remove deletes every
     * row holding the id.
     */
    private void manageHistoryFavs(boolean is_history, boolean is_add, int id){
        String table;
        String columnName;
        if (is_history){
            table = TABLE_HISTORY;
            columnName = COL_WORD_ID;
        }else{
            table = TABLE_FAVS;
            columnName = COL_ID;
        }
        if(is_add) {
            ContentValues values = new ContentValues();
            values.put(columnName,id);
            adapter.db.insert(table, null, values);
        } else {
            adapter.db.delete(table,columnName+"=?",new String[]{id+""});
        }

    }
    /**
     * Returns true if at least one favourites row has the id.
     */
    boolean checkFav(int id){
        boolean flag= false;
        Cursor cursor = adapter.db.query(TABLE_FAVS,null,COL_ID+"=?",new String[]{id+""},null,null,null);
        if(cursor.moveToNext()){
            flag= true;
        }
        cursor.close();
        return flag;
    }
    /**
     * Deletes every row of the chosen table.
     */
    void clearTable(boolean is_history){
        String tbl;
        if (is_history){
            tbl = TABLE_HISTORY;
        }else {
            tbl = TABLE_FAVS;
        }
        adapter.db.delete(tbl,null,null);
    }

    /**
     * Random.nextInt throws IllegalArgumentException when n is 0 or less, as with an empty
     * dictionary.
     */
    int getRandomNumber(int n){
        Random random = new Random();

        return random.nextInt(n) ;
    }
    /**
     * Counts the rows by fetching the Id column of every row.
     */
    int getDictonarySize(){
        Cursor cursor = adapter.db.query(TABLE_DICTONARY,new String[]{COL_ID},null,null,null,null,null);
        int size = cursor.getCount();
        cursor.close();
        return size;
    }

    /**
     * The returned list holds only the word whose Id equals a random number from 0 to size minus
     * 1, and that word can be null; the loop adds nothing.
     */
    ArrayList getQuizQuestion(){
        ArrayList <Word> list = new ArrayList<>();
        int wordId = getRandomNumber(getDictonarySize()) ;
        list.add(getWordById(wordId));
        for (int i=0;i<3;i++){
            if(getRandomNumber(getDictonarySize())==wordId){
                getRandomNumber(getDictonarySize());
            }
        }
        return list;

    }

    /**
     * Returns up to four rows in SQLite random() order; a smaller dictionary gives fewer.
     */
    ArrayList<Word> getQuiz(){
        Cursor cur = adapter.db.query(TABLE_DICTONARY,null,null,null,null,null,"random()","4");
        return listFromCursor(cur);

    }
}
