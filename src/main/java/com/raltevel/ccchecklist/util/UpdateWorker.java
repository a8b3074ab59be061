/*
 * When run on a background thread, downloads a fixed HTML checklist page and merges it into the
 * local database line by line. Through the given handler it sends START before the download and
 * COMPLETE afterwards, and COMPLETE goes out even when the download or parsing fails. Each h2
 * heading selects or creates a group, and each later label line becomes an item under that group.
 * Items already present are found by name and only their group and discontinued flag change, while
 * new ones are inserted. It relies on DatabaseHelper's shared instance already existing and
 * already being open.
 */
package com.raltevel.ccchecklist.util;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.raltevel.ccchecklist.data.CartItem;
import com.raltevel.ccchecklist.data.DatabaseHelper;
import com.raltevel.ccchecklist.data.Group;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public final class UpdateWorker implements Runnable {

	private Handler handler = null;

	private HttpURLConnection connection = null;

	public UpdateWorker(final Handler handler) {
		super();

		this.handler = handler;
	}

	public final void run() {
		Log.d("WorkThreadUpdate", "start execution");

		Message message = this.handler.obtainMessage();
		Bundle bundle = MessageBundle.createBundle("START");
		message.setData(bundle);
		this.handler.sendMessage(message);
		
		// Passing null works only because getInstance returns the helper that already exists;
		// openDatabase must already have run, or the queries below fail.
		DatabaseHelper databaseHelper = DatabaseHelper.getInstance(null);

		try {
			URL url = new URL("http://cartlist.example/CricutCartChecklist.html");
			connection = (HttpURLConnection) url.openConnection();
			InputStream in = new BufferedInputStream(connection.getInputStream());
			BufferedReader reader = new BufferedReader(new InputStreamReader(in));

			String line = reader.readLine();

			Group currentGroup = null;
			while (line != null) {
				if (line.startsWith("<!--") || line.length() == 0) {
					// Skip comment lines and empty lines
					line = reader.readLine();
					continue;
				}
				// After the inner loop, line holds the </script> line, and it then goes through
				// the heading and item checks below like any other line.
				if (line.startsWith("<script ")) {
					// Skip ahead to the line that closes the script block
					line = reader.readLine();
					while (line != null) {
						if (line.contains("</script>")) {
							break;
						}
						line = reader.readLine();
					}
				}
				// A heading such as <h2><b>Seasonal</b></h2> gives Seasonal: the split removes the
				// closing tags and substring(7) removes the seven-character opening tags.
				if (line.startsWith("<h2><b>")) {
					String[] tokens = line.split("</b></h2>");
					String groupName = tokens[0].substring(7);

					currentGroup = databaseHelper.getGroupByName(groupName);
					if (currentGroup == null) {
						currentGroup = new Group();
						currentGroup.setName(groupName);
						if (!databaseHelper.insertGroup(currentGroup)) {
							Logger.logError("Failed to insert a new group... ");
						} else {
							// Reads the group again so that currentGroup carries the _id SQLite
							// assigned. If the insert failed, currentGroup keeps id 0.
							currentGroup = databaseHelper.getGroupByName(groupName);
						}
					}

					line = reader.readLine();
					continue;
				}

				// parse and pull out the item name
				// itemToken format should have "\">" between the item name and
				// some unknown input name/id
				String[] itemToken = line.split("\">");
				// Only lines with exactly one "> are used. For example, <label for="c1">Holiday -
				// Discontinued</label><br/> gives the item name Holiday with the discontinued flag
				// set.
				if (itemToken.length == 2) {
					String itemName = itemToken[1];
					// extract out the item name
					// it should be in the following format
					// <item name></label><br/>
					if (itemName.contains("</label><br/>")) {
						itemToken = itemName.split("</label><br/>");
						// split drops the trailing empty string, so a length of 1 means nothing
						// follows the closing tags on that line.
						if (itemToken.length == 1) {
							itemName = itemToken[0];
							int isItemDiscontinued = 0;
							// if the item looks as follows:
							// <item name> - Discontinued</label><br/>
							if (itemName.contains(" - Discontinued")) {
								itemToken = itemName.split(" - Discontinued");
								itemName = itemToken[0];
								isItemDiscontinued = 1;
							}

							// Items are matched by name alone across all groups, so a name that
							// already exists moves to the group from the latest heading and is not
							// added twice.
							CartItem item = databaseHelper.getItemByName(itemName);
							if (item == null) {
								item = new CartItem();
								item.setGroupId(currentGroup.getId());
								item.setName(itemName);
								item.setDiscontinued(isItemDiscontinued == 1);
								databaseHelper.insertItem(item);
							} else {
								item.setGroupId(currentGroup.getId());
								item.setDiscontinued(isItemDiscontinued == 1);
								databaseHelper.updateItemGroup(item);
							}
						}
					}
				}

				line = reader.readLine();
			}

			in.close();
			reader.close();
		} catch (Exception e) {
			Logger.logException(e.getMessage(), e);
		} finally {
			// Runs on every path, so the connection is released even when parsing throws.
			if (connection != null) {
				connection.disconnect();
				connection = null;
			}
		}

		message = this.handler.obtainMessage();
		bundle = MessageBundle.createBundle("COMPLETE");
		message.setData(bundle);
		this.handler.sendMessage(message);
	}

}
