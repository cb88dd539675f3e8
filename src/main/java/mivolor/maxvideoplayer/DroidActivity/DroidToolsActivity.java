/*
 * Shows an action menu for one video track and carries out the action the user taps. init reads
 * the track and context flags from the launching intent, looks up the menu views and shows or
 * hides entries to suit the track's favorite state and caller. onClick then dispatches by view id:
 * it plays the video, opens the playlist picker, hands favorite removal or renaming to MySql on a
 * background thread, opens the track's folder, shares the file, shows file details or asks
 * MySql.removeMedia to delete the media. Every action reads the fields that init fills, so init
 * must run before any click can arrive. A playlist move launched with request code 20 returns
 * through onActivityResult, which sends a broadcast and closes the menu on success.
 */
package mivolor.maxvideoplayer.DroidActivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import mivolor.maxvideoplayer.Controller.model.Track;
import mivolor.maxvideoplayer.DroidDatabase.MySql;
import mivolor.maxvideoplayer.GlobalUtils.AppUtils;
import mivolor.maxvideoplayer.GlobalUtils.ImageUtil;
import mivolor.maxvideoplayer.R;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DroidToolsActivity extends Activity implements View.OnClickListener{
	
	
	private TextView menuOpenVideo;
	private TextView menuAddToFavorite;
	private TextView menuEditFavorite;
	private TextView menuShareLink;
	private TextView menuDelete;
	private TextView menuInfo;
	private TextView menuRemoveToFavorite;
	private TextView menuCategory;
	private TextView moveFavorite;
	
	
	/**
	 * Taken from EXTRA_TRACK and read by every action. init calls getChannelTitle on it without a
	 * null check, so the launching intent must supply this extra.
	 */
	private Track mTrack;
	/**
	 * This flag and the next two default to false when the intent lacks the matching extra.
	 */
	private Boolean mIsFavorite;
	private Boolean mIsFromPlayer;
	private Boolean mIsFromLastView;
	/**
	 * Loaded once in init and used as the message prefix in removeFavorite. deleteMedia declares a
	 * local variable with the same name that hides this field.
	 */
	private String deleteBody;
	
	private ImageUtil mMyImageUtil;
	/**
	 * Null when the intent has no EXTRA_PLAYLIST_NAME. It is passed unchanged to MySql for both
	 * removing and renaming a favorite.
	 */
	private String mPlaylistName;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before init, because init looks up the menu views in it.
		setContentView(R.layout.activity_tools);
		
		init();		
	}


	private void init() {
		mMyImageUtil = DroidMyApp.getInstance().getMyImageUtil();	
		
		Intent i = getIntent();
		
		deleteBody = getString(R.string.dialog_delete_from_favorite_body);
		mTrack = i.getParcelableExtra("EXTRA_TRACK");
		mIsFavorite = i.getBooleanExtra("EXTRA_IS_FAVORITE", false);
		mIsFromPlayer = i.getBooleanExtra("EXTRA_IS_FROM_PLAYER", false);
		mIsFromLastView= i.getBooleanExtra("EXTRA_FROM_LAST_VIEW", false);
		mPlaylistName = i.getStringExtra("EXTRA_PLAYLIST_NAME");
		
		
		menuAddToFavorite =(TextView) findViewById(R.id.menuAddToFavorite);
		menuRemoveToFavorite = (TextView) findViewById(R.id.menuRemoveToFavorite);
		menuEditFavorite = (TextView) findViewById(R.id.menuEditFavorite);
        menuOpenVideo = (TextView) findViewById(R.id.menuOpenVideo);
        menuShareLink = (TextView) findViewById(R.id.menuShareLink);
        menuCategory = (TextView) findViewById(R.id.menuCategory);
        menuDelete = (TextView) findViewById(R.id.menuDelete);
        menuInfo = (TextView) findViewById(R.id.menuInfo);
   	    moveFavorite = (TextView) findViewById(R.id.moveFavorite);
        
        
        menuShareLink.setText(R.string.share);
        
       
         
        // The track counts as a favorite if either the caller's flag or DroidMyApp's check says
        // so. For example, with the flag false and isFavorite false, "add" is shown and "move" and
        // "remove" are hidden; any other combination shows "move" and "remove" and hides "add".
        // "Edit" is visible in both branches.
        if (!mIsFavorite && !DroidMyApp.getInstance().isFavorite(mTrack)){
        	moveFavorite.setVisibility(View.GONE);
        	menuAddToFavorite.setVisibility(View.VISIBLE);
        	menuRemoveToFavorite.setVisibility(View.GONE);
       	    menuEditFavorite.setVisibility(View.VISIBLE);
        	}
        else{
        	moveFavorite.setVisibility(View.VISIBLE);
        	menuAddToFavorite.setVisibility(View.GONE);
        	menuRemoveToFavorite.setVisibility(View.VISIBLE);
        	menuEditFavorite.setVisibility(View.VISIBLE);
        	// moveFavorite gets a click listener only in this favorite branch, where it is also
        	// the only branch that makes it visible.
        	moveFavorite.setOnClickListener(this);
        }
        
        menuCategory.setOnClickListener(this);
        menuDelete.setOnClickListener(this);
        menuInfo.setOnClickListener(this);
        menuAddToFavorite.setOnClickListener(this);
        menuRemoveToFavorite.setOnClickListener(this);
        menuEditFavorite.setOnClickListener(this);
        menuShareLink.setOnClickListener(this);
        menuOpenVideo.setOnClickListener(this);
        
        // The category entry appears only when the track has a non-empty channel title, and it
        // shows that title as its text.
        String categoryStr = mTrack.getChannelTitle();
        if (TextUtils.isEmpty(categoryStr)){
        	menuCategory.setVisibility(View.GONE);
        }else{
            menuCategory.setVisibility(View.VISIBLE);
            menuCategory.setText(categoryStr);
        	
        }
          
        // When the menu is opened from the player, "open video" is hidden.
        if (mIsFromPlayer){
        	menuOpenVideo.setVisibility(View.GONE);
        }
        	
             
	}


	@Override
	public void onClick(View v) {
		
		switch (v.getId()){
		
		case R.id.menuOpenVideo:
				// Plays the track, passing along the last-view flag, then closes the menu.
				AppUtils.playVideo(this, mTrack, mIsFromLastView);
				finish();					
			break;
			
					
		case R.id.menuAddToFavorite:
			    // Started with NEW_TASK and CLEAR_TOP and not for a result, so the menu closes at
			    // once. The "move" entry below opens the same screen for a result instead.
			    startActivity(new Intent(this,DroidMoveToPlaylistActivity.class)
			    	.putExtra("EXTRA_TRACK", mTrack)
			    		.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
			    finish();
           break;
           
		case R.id.menuRemoveToFavorite:
			// Nothing happens until the user confirms. removeFavorite's dialog closes the menu
			// itself.
			removeFavorite(mTrack);			    
           break;
           
		case R.id.moveFavorite:		
			// Request code 20 must match the check in onActivityResult. The menu stays open until
			// that result arrives.
			startActivityForResult(new Intent(this,DroidMoveToPlaylistActivity.class)
	    	.putExtra("EXTRA_TRACK", mTrack), 20);
			
			
		   break;

           
		case R.id.menuCategory:         
           // Builds a new Track to pass as EXTRA_TRACK: its id and title are both the channel
           // title and its type is "media". The folder screen receives this Track rather than the
           // video itself.
           Track track = new Track();
           track.setId(mTrack.getChannelTitle());
	   	   track.setTitle(mTrack.getChannelTitle());
	   	   track.setType("media");
	   	   
			startActivity(new Intent(this, DroidLogicFoldersVideoActivity.class)
	   			.putExtra("EXTRA_TRACK", track));
			finish();
           break;
		
		case R.id.menuInfo:
			showInfo(mTrack.getName(), mTrack.getPath());
			break;
			
		case R.id.menuShareLink:
				Intent share = new Intent(Intent.ACTION_SEND);
			    share.setType("video/*");
			    share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///"+mTrack.getPath()));
			    
			    if (AppUtils.isCanLaunchIntent(this,share)){
				    startActivity(Intent.createChooser(share, getResources().getString(R.string.share)));
				}else{
		            Toast.makeText(DroidToolsActivity.this, R.string.cannot_share, Toast.LENGTH_SHORT).show();	
				}
				// The menu closes whether the chooser opened or the "cannot share" toast was
				// shown.
				finish();
			break;
			
		case R.id.menuEditFavorite:
			editFavorite(mTrack);		
			break;
			
		case R.id.menuDelete:
			deleteMedia(mTrack.getName(), mTrack.getPath(), mTrack.getId());			
			break;	
			
		}
		
	}

	

	
	/**OPEN ACTIVITY FOR RESULT**/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
     
        // The menu closes only when request 20 returns RESULT_OK. Any other result leaves it open.
        if (requestCode == 20 ) {
             if (resultCode == RESULT_OK) {               
            	// Signals, by this action string, that the main favorites view should update after
            	// the move.
            	sendBroadcast(new Intent("ACTION_UPDATE_MAIN_FAVORITE"));   	                     
            	finish();              
            }
        }
	}
	
	
	/**Supprimer une musique de la base de donnée*/
	private  void removeFavorite(final Track  track ){
		
		AlertDialog.Builder adb = new AlertDialog.Builder(this );
        adb.setTitle(R.string.dialog_delete_from_favorite_title);
        // deleteBody is joined directly to the track name with no separator, and " ?" is added at
        // the end.
        adb.setMessage(deleteBody + track.getName() + " ?");
      
        
	
		
		adb.setPositiveButton(R.string.ok, new AlertDialog.OnClickListener(){   
			

			  
		public void onClick(DialogInterface dialog, int which) {
		    
		  
		     
		      new Thread(new Runnable() {
		        @Override
				public void run() {
		        	// The database removal runs off the UI thread. finish runs right away without
		        	// waiting, so the removal may still be running when the menu closes.
		        	MySql.removeFavorite(getApplicationContext(), track, mPlaylistName);
		       }
		      }).start();
		     
		    
		    finish();     
		    }
		});
		adb.setNegativeButton(R.string.cancel, new AlertDialog.OnClickListener(){
		public void onClick(DialogInterface dialog, int which) {
		
		    // Cancel only closes the dialog and leaves the menu open.
		    dialog.dismiss();
		  }
		});

		AlertDialog alert = adb.create();
		alert.show();	
	}
		
	
	
	
	/**EDITER LE FAVORIS*/
	private  void editFavorite(final Track track){
		
		LayoutInflater factory = LayoutInflater.from(DroidToolsActivity.this);
		// Inflated with a null parent because the dialog supplies the container through setView.
		final View textEntryView = factory.inflate(R.layout.dialog_edit_video_mplayer, null);
		final EditText inputTitle = (EditText) textEntryView.findViewById(R.id.titleEdit);
		
		
		// Any exception here is absorbed. For example, a null title throws at title.length(), and
		// the dialog still opens.
		try {//Voir title music
			String title = track.getTitle();
			inputTitle.setText(title);
			// Puts the cursor after the current title so the user can type on at the end.
			inputTitle.setSelection(title.length());

			
		} catch (Exception ex){}
		
		
		final AlertDialog.Builder alert = new AlertDialog.Builder(DroidToolsActivity.this);
		alert.setTitle(R.string.rename);
	
		alert.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
		
		public void onClick(DialogInterface dialog, int whichButton) {

		  // Because the text is trimmed, input of only spaces counts as empty. The toast is shown,
		  // the dialog still closes when its button is pressed, and the menu stays open.
		  final String newTitle = inputTitle.getText().toString().trim();
		
		 
		  
		  if (TextUtils.isEmpty(newTitle)){
			    Toast.makeText(DroidToolsActivity.this,R.string.empty_field, Toast.LENGTH_SHORT ).show();	   			  
		  }else{		
 
			// The outer thread only starts an inner thread, which does the rename. finish runs
			// without waiting for either thread.
			new Thread(new Runnable() {
			    @Override
				public void run() {
			    	new Thread(new Runnable() {
				        @Override
						public void run() {
				        	MySql.renameFavorite(getApplicationContext(), track, mPlaylistName, newTitle);
				       }
				      }).start();
			   }
			  }).start();
			finish();
		}		  
		}	
		});

		alert.setNegativeButton(R.string.cancel,
		new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int whichButton) {
		dialog.cancel();
		}
		});

		alert.setView(textEntryView);
		alert.show();	

	}
		
	/**Suppression d'un fichier dans le media storage**/
	protected  void deleteMedia(final String title, final String data, final String id) {
       // Captured so that the listener below can use the activity as its Context and for its
       // toasts.
       final Activity activity = this;
		AlertDialog.Builder adb = new AlertDialog.Builder(activity);
		
        // The resource string plus a space serves as both the title and the message prefix. For a
        // title "Clip" and the path "/x/c.mp4", the message reads prefix + "Clip ?" and then
        // "/x/c.mp4" on the next line.
        String deleteBody = getString(R.string.dialog_delete_from_media_title) + " ";
        adb.setTitle(deleteBody);
        adb.setMessage(deleteBody + title + " ?\n" + data);
        
   
        adb.setPositiveButton(R.string.ok, new AlertDialog.OnClickListener(){
                @Override
				public void onClick(DialogInterface dialog, int which) {
                      try {
                             // Runs on the UI thread. A true result closes the menu; a false
                             // result or any exception shows the "cannot delete" toast and leaves
                             // the menu open.
                             boolean result = MySql.removeMedia(activity,id, data);
                             if(result){
                                 finish();
                               }else{
                                 Toast.makeText(activity, R.string.cannot_delete_file, Toast.LENGTH_SHORT).show();
                               }
                         }catch (Exception e){
                             Toast.makeText(activity, R.string.cannot_delete_file, Toast.LENGTH_SHORT).show();
                         }
                      }
                });

              adb.setNegativeButton(R.string.cancel, new AlertDialog.OnClickListener(){
                    @Override
					public void onClick(DialogInterface dialog, int which) {
                     
                          dialog.dismiss();
                       }
                    });

                	AlertDialog alert = adb.create();
            	    alert.show();
		
            	   
	
    }
	
	
	/**AFFICHER FICHE INFO TECHNIQUE DU FICHIER**/
	protected  void showInfo(String title, String data) {
		
  	  // An empty or null path returns at once, and no dialog is shown.
  	  if (TextUtils.isEmpty(data)) {
            return;
           }
        StringBuilder sb = new StringBuilder();
        File file = null;     
        String directory = null;
        // Declared outside the try so that the finally block can release it on every path.
        MediaMetadataRetriever mRetriever = null;
        

        try {
 
	         file = new File(data);
	         directory = file.getAbsolutePath();
	              
                  mRetriever = new MediaMetadataRetriever();              
                 // The stream is closed right after setDataSource, even when setDataSource throws.
                 // In that case control goes to the outer catch and the fallback dialog.
                 FileInputStream fs = new FileInputStream(file);
                  try {
                      mRetriever.setDataSource(fs.getFD());
                  } finally {
                      fs.close();
                  }
                  
                  String video_width = mRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
       	          // Width and height are added only when the retriever returns a non-empty value
       	          // for them.
       	          if (!TextUtils.isEmpty(video_width)){
       	        	  sb.append(AppUtils.getBoldString(this, R.string.video_width)).append(": ").append(video_width).append("<br>");
       	          }
       	          
	       	          String video_height = mRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
	           	      if (!TextUtils.isEmpty(video_height)){
	           	    	  sb.append(AppUtils.getBoldString(this, R.string.video_height)).append(": ").append(video_height).append("<br>");
	           	      }
                  
                  
                  try {
                	// The duration is in milliseconds and is divided by 1000 before formatting.
                	// For example, "125400" gives 125 seconds. A missing or non-numeric value
                	// makes Integer.valueOf throw, and the catch drops only this line.
                	String durationStr = mRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
               	    int duration = Integer.valueOf(durationStr);
	                  sb.append(AppUtils.getBoldString(this, R.string.duration)).append(": ").append(AppUtils.secondsToString(duration / 1000)).append("<br>");
                    } catch (Exception e){
                    	e.printStackTrace();               	
                    }            
                  
                  
                  try {                 
                      // Kept in its own try so that a size failure skips only the size line.
                      String size = AppUtils.getFileSizeString(file.length());
                      sb.append(AppUtils.getBoldString(this, R.string.size)).append(": ").append(size).append("<br>");
                      
                   } catch (Exception e){
                   	e.printStackTrace();               	
                   }
               
              
		           String canRead = "";
		           // Each permission check appends a localized yes or no line. The two checks that
		           // follow work the same way.
		           if (file.canRead()){
		        	   canRead = getString(R.string.yes);
		           }else{
		        	   canRead = getString(R.string.no);
		           }
		            sb.append(AppUtils.getBoldString(this, R.string.can_read)).append(": ").append(canRead).append("<br>");
		            
		            
		            String canWrite = "";
		            if (file.canWrite()){
		            	canWrite = getString(R.string.yes);
		            }else{
		            	canWrite = getString(R.string.no);
		            }
		            sb.append(AppUtils.getBoldString(this, R.string.can_write)).append(": ").append(canWrite).append("<br>");
		              
		              
		            String canExecute = "";
		            if (file.canExecute()){
		            	canExecute = getString(R.string.yes);
		            }else{
		            	canExecute = getString(R.string.no);
		           }		              
		            sb.append(AppUtils.getBoldString(this, R.string.can_execute)).append(": ").append(canExecute).append("<br>");
		              
		              
		            Date d = new Date(file.lastModified());
		            SimpleDateFormat df = new SimpleDateFormat("d MMM yyyy (HH:mm)", Locale.getDefault());
		            sb.append(AppUtils.getBoldString(this, R.string.modified)).append(": ").append(df.format(d)).append("<br>");
		            // directory holds the file's absolute path and is shown as the full path.
		            if (!TextUtils.isEmpty(directory)) {
		             sb.append(AppUtils.getBoldString(this, R.string.fullPath)).append(": ").append(directory).append("<br>");
		            }
	            
	            AlertDialog.Builder builder = new AlertDialog.Builder(this);            
	           builder.setTitle(title + "");
	           // The text is parsed as HTML so that the bold labels and the <br> breaks render.
	           builder.setMessage(Html.fromHtml(sb.toString()));
	            
	            //left side buttons
	            builder.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int which) {
	                    // Close here only dismisses the dialog and leaves the menu open.
	                    dialog.dismiss();
	                }
	            });
	            AlertDialog a = builder.create();
	            a.show();
                                
        } catch (Exception e) {
        	// Reached when anything in the try throws, for example when the file cannot be opened
        	// or the metadata cannot be read. sb is not cleared, so any lines appended before the
        	// failure stay at the top of the message.
        	e.printStackTrace();

        	// Metadata could not be read: show the plain file info only
		          try {
		                 // file is always set here, because new File is the first step of the try
		                 // and the path was checked as non-empty.
		                 long sizeL = file.length();
		                 String size = AppUtils.getFileSizeString(sizeL);
		                 sb.append(AppUtils.getBoldString(this, R.string.size)).append(": ").append(size).append("<br>");
		                     
		           } catch (Exception e2){
		           	e2.printStackTrace();               	
		           }
		       
		      
				    String canRead = "";
				    if (file.canRead()){
				   	    canRead = getString(R.string.yes);
				    }else{
				   	    canRead = getString(R.string.no);
				      }
				    sb.append(AppUtils.getBoldString(this, R.string.can_read)).append(": ").append(canRead).append("<br>");
				     
				     
				    String canWrite = "";
				    if (file.canWrite()){
				    	canWrite = getString(R.string.yes);
				    }else{
				    	canWrite = getString(R.string.no);
				    }
				    sb.append(AppUtils.getBoldString(this, R.string.can_write)).append(": ").append(canWrite).append("<br>");
				      
				      
				     String canExecute = "";
				     if (file.canExecute()){
				     	  canExecute = getString(R.string.yes);
				     }else{
				     	   canExecute = getString(R.string.no);
				      }		              
				     sb.append(AppUtils.getBoldString(this, R.string.can_execute)).append(": ").append(canExecute).append("<br>");
				      
				      
				    Date d = new Date(file.lastModified());
				    SimpleDateFormat df = new SimpleDateFormat("d MMM yyyy (HH:mm)", Locale.getDefault());
				    sb.append(AppUtils.getBoldString(this, R.string.modified)).append(": ").append(df.format(d)).append("<br>");
				    if (!TextUtils.isEmpty(directory)) {
				        sb.append(AppUtils.getBoldString(this, R.string.fullPath)).append(": ").append(directory).append("<br>");
				    }
				 
				    AlertDialog.Builder builder = new AlertDialog.Builder(this);
		           
				    builder.setTitle(title + "");
				    builder.setMessage(Html.fromHtml(sb.toString()));
				    //left side buttons
				    builder.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
				    	public void onClick(DialogInterface dialog, int which) {
				    		dialog.dismiss();
				    		// Unlike the dialog in the try, closing this one also finishes the
				    		// menu activity.
				    		finish();
                                  }
                             });
                          AlertDialog a = builder.create();
                          a.show();
     } finally {
        
         // The retriever is released whether the metadata dialog or the fallback dialog was shown.
         // It is null only when the failure happened before it was created.
         if (mRetriever != null) {
         
            try {
               mRetriever.release();
               Log.i("mRetriever", "mRetriever release()");
            }
           catch (Exception exception) {
             exception.printStackTrace();            
           }
           } else { 
          Log.i("mRetriever", "mRetriever is null");
          }
     }}


    
	
	
	
	
}
