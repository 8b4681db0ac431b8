/*
 * Keeps saved search keywords in a local SQLite database named "SearchKeywordManager" at schema
 * version 1, in a single searchKeyword table. getKeywords reads every row back as a SearchDataSet
 * from the main model package, and deleteKeyword removes rows by id. The table is created on first
 * open, and any version change drops and recreates it.
 */
package com.valmefen.mcbt.search.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.valmefen.mcbt.main.model.SearchDataSet;

import java.util.ArrayList;
import java.util.List;

public final class SearchKeywordDbHelper  extends SQLiteOpenHelper {

    public SearchKeywordDbHelper(Context context) {
        super(context, "SearchKeywordManager", null, 1);
    }

    @Override
    public final void onCreate(SQLiteDatabase db)
    {
        String CREATE_KEYWORDS_TABLE = "CREATE TABLE searchKeyword(id INTEGER PRIMARY KEY,name TEXT,keyword TEXT,searchdate TEXT)";
        db.execSQL(CREATE_KEYWORDS_TABLE);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // Dropping first keeps the CREATE in onCreate from failing on an existing table, at the
        // cost of every stored keyword.
        db.execSQL("DROP TABLE IF EXISTS searchKeyword");

        onCreate(db);
    }

    public final List<SearchDataSet> getKeywords()
    {
        final List<SearchDataSet> contactList = new ArrayList<>();
        String KEYWORDS_SELECT_QUERY = "SELECT  * FROM searchKeyword";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(KEYWORDS_SELECT_QUERY, null);

        // An empty table makes moveToFirst false, so an empty list is returned.
        if (cursor.moveToFirst())
        {
            do
            {
                SearchDataSet contact = new SearchDataSet();
                // SELECT * yields columns in creation order (id, name, keyword, searchdate), which
                // indexes 0 to 3 rely on; the id comes back as text and is parsed to an int.
                contact.setId(Integer.parseInt(cursor.getString(0)));
                contact.setName(cursor.getString(1));
                contact.setKeyword(cursor.getString(2));
                contact.setDate(cursor.getString(3));

                contactList.add(contact);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return contactList;
    }

    public final void deleteKeyword(SearchDataSet contact)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("searchKeyword", "id = ?", new String[] { String.valueOf(contact.getId()) });
        db.close();
    }

}
