/*
 * Lists the files directly inside one directory whose names end with any of the given extensions,
 * and records each path, name and a matching Item under the root id. Each scan clears the earlier
 * results first, so the getters reflect only the latest scan, and subdirectories are not searched.
 */
package com.evberix.escamera.support;

import com.evberix.escamera.dlna.network.Item;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MediaScanner {
	

	private List<String> filePaths = new ArrayList<String>();
	private List<String> fileNames = new ArrayList<String>();
	private List<String> extensions = null;
	private int scanCount = 0;
	
	private List<Item> items = new ArrayList<Item>();


	public void clearLists() {
		filePaths.clear();
		fileNames.clear();
		items.clear();
	}

	public void scan(String startDir, List<String> extensions,int type) {

		clearLists();

		this.extensions = extensions;

		File[] folder = new File(startDir).listFiles();

		
		if(folder!=null){
			for(File file : folder){
				// Only regular files whose names contain a dot are checked; the first extension
				// that matches ends the inner loop, so a file is added at most once.
				if(file.isFile() && file.getName().lastIndexOf(".")!=-1){
					for(int i=0;i<extensions.size();i++){
						if (file.getName().endsWith(extensions.get(i))) {
							// Paths containing ".thumbnails" match but are skipped.
							if(file.getPath().indexOf(".thumbnails")==-1){
								filePaths.add(file.getPath());
								fileNames.add(file.getName());
								Item item = new Item();
								item.setFilePath(file.getPath());
								item.setTitle(file.getName());
								item.setParentId(Item.ROOT_ID);
								// Type 21 marks a video item and 22 an image item; any other value
								// leaves the class unset.
								if(type==21){
									item.setUpnpClass("object.item.videoItem");
								}else if(type ==22){
									item.setUpnpClass("object.item.imageItem");
								}
								items.add(item);
							}
							
							break;
						}
					}
				}
			}
		}

	}

	public List<String> getFileNames() {
		return this.fileNames;

	}

	public List<Item> getItems(){
		return items;
	}
}
