package KDR.Project;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.Regex;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4j.object.JavaObject;
import anywheresoftware.b4j.objects.ButtonWrapper;
import anywheresoftware.b4j.objects.Form;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.JFX;
import anywheresoftware.b4j.objects.ListViewWrapper;
import anywheresoftware.b4j.objects.MenuItemWrapper;
import anywheresoftware.b4j.objects.NodeWrapper;
import anywheresoftware.b4j.objects.ProgressIndicatorWrapper;
import anywheresoftware.b4j.objects.TableViewWrapper;
import anywheresoftware.b4j.objects.TextInputControlWrapper;
import b4j.example.httpjob;

import javafx.application.Application;
import javafx.scene.Node;
import javafx.scene.control.CheckMenuItem;

public class main extends Application{
	
	public static BA ba = new FxBA("KDR.Project", "KDR.Project.main", null);
	public static JFX jfx;
	public static Form mainForm;
	public static MenuItemWrapper.CheckMenuItemWrapper _mnaddpoint;
	public static MenuItemWrapper.CheckMenuItemWrapper _mninspoint;
	public static MenuItemWrapper.CheckMenuItemWrapper _mnmovpoint;
	public static MenuItemWrapper.CheckMenuItemWrapper _mnnewtrack;
	public static MenuItemWrapper.CheckMenuItemWrapper _mnwpnew;
	public static MenuItemWrapper.CheckMenuItemWrapper _mntp2wp;
	public static MenuItemWrapper.CheckMenuItemWrapper _mnautozoom;
	public static MenuItemWrapper.CheckMenuItemWrapper _mntp2rtpt;
	public static TableViewWrapper _tiletable;
	public static ListViewWrapper _lv1;
	public static ProgressIndicatorWrapper.ProgressBarWrapper _pb1;
	public static ButtonWrapper _btnat;
	public static ButtonWrapper _btndwnstart;
	public static TextInputControlWrapper.TextAreaWrapper _infobox;
	public static List mapDataList;
	public static List downloadQueue;
	public static double osmSize;
	public static double downloadCount;
	public static int downloadStep;
	public static int trackNumber;
	public static int downloadedBytes;
	public static int downloadedTiles;
	public static boolean keepTileTable;
	public static boolean paused;
	public static boolean _map1_flag;
	public static boolean showAllFlag;
	public static String stringC0;
	public static String pathSeparator;
	public static String workDir;
	public static String osmDir;
	public static String offlineUrl;
	public static String offlinePath;
	public static String offlineOption;
	
	/**
	 * Restores or deletes files left in workDir by an aborted run and then redraws the map. The
	 * returned string is always empty.
	 */
	public static String recoverAbortedFiles() throws Exception {
		String errmsg = "";
		String filename ="";
		String s = "";
		// Without a workDir this returns at once and leaves paused unchanged.
		if(!Common.File.Exists(main.workDir,""))
			 return errmsg;
		
		anywheresoftware.b4a.objects.collections.List flist = new anywheresoftware.b4a.objects.collections.List();
		anywheresoftware.b4a.objects.collections.List recovlist = new anywheresoftware.b4a.objects.collections.List();
		String basename;
		int answ;
		flist.Initialize2(Common.File.ListFiles(main.workDir));
		recovlist.Initialize();
		
		if (flist.getSize()>0)
		{
			for  (int i=0;i<=flist.getSize()-1;i++)
			{
				filename=BA.ObjectToString(flist.Get(i));
				// A "__" file with ".temp" is a leftover only if its ".tmp" counterpart is gone.
				// Otherwise the ".temp" copy is deleted.
				if (filename.startsWith("__") && filename.indexOf(".temp")>0)
				{
					basename=filename.replace(".temp",".tmp");
					if (Common.Not(Common.File.Exists(main.workDir,basename)))
						recovlist.Add(filename);
					else
						Common.File.Delete(main.workDir,filename);
				}
				else
					if ((filename.startsWith("WPUNDO") || filename.startsWith("__")) && filename.indexOf(".tmp")>0 )
						recovlist.Add(filename);		
			}
		}
		
		if (recovlist.getSize()>0)
			{
				// without asking, the found files are restored
				if (paused)
					answ=-1;
				else
					answ=JFX.Msgbox2(main.mainForm,"Das Programm hat "+BA.NumberToString(recovlist.getSize())+" Datei(en) eines Abbruchs gefunden.\n" +
										"Möchten Sie diese Datei(en) wieder herstellen?\n" +
										"bei NEIN werden die Dateien gelöscht.",main.mainForm.getTitle(),"JA", "", "NEIN", JFX.MSGBOX_CONFIRMATION) ;
				// -1 is the answer "JA"
				if (answ==-1)
				{
					for  (int i=0;i<=recovlist.getSize()-1;i++)
					{
						filename=BA.ObjectToString(recovlist.Get(i));
						if (filename.startsWith("WPUNDO"))
						{
							_load_wplist();
						}
						else
							{
							// The track number is the three characters after the last underscore,
							// so "__trk_007.tmp" gives 7. Fewer than three characters there
							// throws.
							int i1=filename.lastIndexOf("_")+1;
							s=filename.substring(i1,i1+3);						
							if (Common.IsNumber(s))
							{
								String line=loadTrackPart((int)(double)Double.parseDouble(s),false);
								i1=line.indexOf("|");
								// Only a loaded line with "|" at index 1 to 4 counts as a track.
								if (i1>0 && i1<5)
								{
									main.trackNumber++;
									// This keeps trackNumber past every restored number. From 2,
									// file 7 gives 7; from 9, file 7 gives 10.
									main.trackNumber=(int)Common.Max(main.trackNumber,(double)Double.parseDouble(s));
									main._lv1.getItems().Add(line);
								}
							}
						}
					}	
				}
				else
					for  (int i=0;i<=recovlist.getSize()-1;i++)
					{
						filename=BA.ObjectToString(recovlist.Get(i));
						Common.File.Delete(main.workDir,filename);
					}
				// Both restoring and deleting end with a full redraw.
				main.showAllFlag=true;	
				drawMap(3);		
				refreshTiles();
			}			
			paused=false;		
			
		return errmsg;
	}
	
	/**
	 * The replacement goes to Java's Matcher.replaceAll, so "$" and "\" in it act as group
	 * references and escapes.
	 */
	public static String regexReplace(String pattern, String text, String replacement) throws Exception {
		JavaObject matcher = (JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(), Regex.Matcher(pattern, text).getObject());
		text = BA.ObjectToString(matcher.RunMethod("replaceAll", new Object[]{replacement}));
		return text;
	}
	
	/**
	 * Each call starts a fresh resumable sub for the tile at downloadStep. The next tile is
	 * started the same way from inside it.
	 */
	public static void requestTile() throws Exception{
		new ResumableSub_RequestTile(null).resume(ba, null);
	}
	// downloads the tile at downloadStep and continues with the next one until the queue is done
	public static class ResumableSub_RequestTile extends BA.ResumableSub {
		public ResumableSub_RequestTile(main parent) {
			this.parent = parent;
		}
		main parent;
		String _temp = "";
		String _filename = "";
		String _path = "";
		String _tpath = "";
		String _suburl = "";
		String _fileurl = "";
		int _k = 0;
		httpjob _job1 = null;
		httpjob _job = null;
		anywheresoftware.b4a.objects.streams.File.OutputStreamWrapper _out = null;
		double _size = 0;

		@Override
		public void resume(BA ba, Object[] result) throws Exception{

		while (true) {
			try {

			switch (state) {
				case -1:
				return;

				case 0:
				this.state = 1;
				if (true) break;

				case 1:
				this.state = 4;
				// downloadCount only grows, once per saved tile. Past 5000, no further tile is
				// requested.
				if (main.downloadCount>5000) { 
				this.state = 3;
				}if (true) break;

				case 3:
				this.state = 4;
				JFX.Msgbox(main.mainForm,"das 24 Std. Limit für den maximalen Download von Kartenkachel wurde erreicht","Warnung");
				if (true) return ;

				case 4:
				this.state = 5;
				_fileurl = "";
				_suburl = "";
				_temp = "";
				_path = "";
				_filename = "";
				_tpath = "";
				_k = 0;
				_job1 = new httpjob();
				if (true) break;

				case 5:
				this.state = 50;
				this.catchState = 49;
				this.state = 7;
				if (true) break;

				case 7:
				this.state = 8;
				this.catchState = 49;
				if (true) break;

				case 8:
				this.state = 11;
				// Auto zoom is switched off before any tile is fetched, with a one-time notice.
				if (main._mnautozoom.getSelected()) { 
				this.state = 10;
				}if (true) break;

				case 10:
				this.state = 11;
				main._mnautozoom.setSelected(anywheresoftware.b4a.keywords.Common.False);
				JFX.Msgbox(main.mainForm,"das automatische Einpassen"+anywheresoftware.b4a.keywords.Common.CRLF+"des Kartenbereiches wurde ausgeschaltet,"+"wähle 'Ansicht'-'Auto einpassen ...'","Hinwweis");
				 if (true) break;

				case 11:
				this.state = 12;
				// the queue entry is the tile's sub path with its file name
				_temp = BA.ObjectToString(main.downloadQueue.Get(main.downloadStep));
				// For "12/2048/1361.png" this gives filename "1361.png" and sub path "12/2048/".
				// Without "/", the sub path is empty.
				_k = (int) (_temp.lastIndexOf("/")+1);
				_filename = _temp.substring(_k);
				_suburl = _temp.substring((int) (0),_k);
				_path = _suburl.replace("/",main.pathSeparator);
				_tpath = main.osmDir+main.pathSeparator+main.offlinePath+main.pathSeparator+_path;
				 if (true) break;

				case 12:
				this.state = 17;
				if (anywheresoftware.b4a.keywords.Common.Not(anywheresoftware.b4a.keywords.Common.File.Exists(_tpath,""))) { 
				this.state = 14;
				}if (true) break;

				case 14:
				this.state = 17;
				anywheresoftware.b4a.keywords.Common.File.MakeDir(_tpath,"");
				 if (true) break;

				case 17:
				this.state = 18;
				 if (true) break;

				case 18:
				this.state = 23;
				// This changes main.offlineUrl itself, so the slash stays for later tiles.
				if (anywheresoftware.b4a.keywords.Common.Not(main.offlineUrl.endsWith("/"))) { 
				this.state = 20;
				}if (true) break;

				case 20:
				this.state = 23;
				main.offlineUrl = main.offlineUrl+"/";
				 if (true) break;

				case 23:
				this.state = 24;
				_fileurl = main.offlineUrl+_suburl+_filename;
				 if (true) break;

				case 24:
				this.state = 29;
				// An option string of one character or less is not appended.
				if (main.offlineOption.length()>1) { 
				this.state = 26;
				}if (true) break;

				case 26:
				this.state = 29;
				_fileurl = _fileurl+main.offlineOption;
				 if (true) break;

				case 29:
				this.state = 30;
				NodeWrapper.ConcreteNodeWrapper progressNode = (NodeWrapper.ConcreteNodeWrapper) AbsObjectWrapper.ConvertToWrapper(new NodeWrapper.ConcreteNodeWrapper(), (Node) main._pb1.getObject());
				// The progress fraction counts the current tile. Step 4 of a 10-entry queue shows
				// 0.5.
				main.setNodeProgress(progressNode, (double) (main.downloadStep+1)/(double)main.downloadQueue.getSize());
				main.appendStatus("lade: "+_fileurl);
				// The queue entry becomes the job name, so the saved path below is rebuilt from
				// the job that finished.
				_job1._initialize(ba,_temp,main.getObject());
				_job1._download(_fileurl);
				// This resumes at state 51 when "jobdone" is raised; result[0] is the finished
				// httpjob.
				anywheresoftware.b4a.keywords.Common.WaitFor("jobdone", ba, this, null);
				this.state = 51;
				return;
				case 51:
				this.state = 30;
				_job = (httpjob) result[0];
				if (true) break;

				case 30:
				this.state = 47;
				if (_job._success) { 
				this.state = 32;
				}else {
				this.state = 46;
				}if (true) break;

				case 32:
				this.state = 33;
				_path = _job._jobname.replace("/",main.pathSeparator);
				_tpath = main.osmDir+main.pathSeparator+main.offlinePath+main.pathSeparator+_path;
				_out = new anywheresoftware.b4a.objects.streams.File.OutputStreamWrapper();
				_out = anywheresoftware.b4a.keywords.Common.File.OpenOutput(anywheresoftware.b4a.keywords.Common.File.GetFileParent(_tpath),anywheresoftware.b4a.keywords.Common.File.GetName(_tpath),anywheresoftware.b4a.keywords.Common.False);
				anywheresoftware.b4a.keywords.Common.File.Copy2((java.io.InputStream)(_job._getinputstream().getObject()),(java.io.OutputStream)(_out.getObject()));
				_out.Close();
				_size = anywheresoftware.b4a.keywords.Common.File.Size(anywheresoftware.b4a.keywords.Common.File.GetFileParent(_tpath),anywheresoftware.b4a.keywords.Common.File.GetName(_tpath));
				main.downloadedBytes = (int) (main.downloadedBytes+_size);
				main.downloadedTiles = (int) (main.downloadedTiles+1);
				main.downloadCount = main.downloadCount+1;
				// downloadStep advances only on success. A failed tile shows its error and
				// requests nothing further.
				main.downloadStep = (int) (main.downloadStep+1);
				 if (true) break;

				case 33:
				this.state = 44;
				if (main.downloadStep<main.downloadQueue.getSize()) { 
				this.state = 35;
				}else {
				this.state = 37;
				}if (true) break;

				case 35:
				this.state = 44;
				main.requestTile();
				 if (true) break;

				case 37:
				this.state = 38;
				// osmSize becomes the mean of its old value and this run's bytes per tile. With
				// 20000 old and 900000 bytes over 30 tiles, it becomes 25000. downloadedTiles is
				// at least 1 here.
				main.osmSize = (main.osmSize+main.downloadedBytes/(double)main.downloadedTiles)/(double)2;
				main.appendStatus("Download beendet, Summe: "+BA.NumberToString(main.downloadedTiles)+" Kacheln, "+anywheresoftware.b4a.keywords.Common.NumberFormat(main.downloadedBytes*1.0E-6,(int) (1),(int) (3))+" MBytes");
				main.drawMap((int) (0));
				 if (true) break;

				case 38:
				this.state = 43;
				// The tile table is cleared only when the button is not initialized and
				// keepTileTable is set.
				if (main._btndwnstart.IsInitialized()) { 
				this.state = 40;
				}else if (main.keepTileTable) {
				this.state = 42;
				}if (true) break;

				case 40:
				this.state = 43;
				main._btndwnstart.setEnabled(anywheresoftware.b4a.keywords.Common.False);
				 if (true) break;

				case 42:
				this.state = 43;
				main._tiletable.getItems().Clear();
				 if (true) break;

				case 43:
				this.state = 44;
				main._map1_flag = anywheresoftware.b4a.keywords.Common.False;
				 if (true) break;

				case 44:
				this.state = 47;
				if (true) break;

				case 46:
				this.state = 47;
				main._infobox.setText(main._infobox.getText()+anywheresoftware.b4a.keywords.Common.CRLF+"Fehler: "+_job._errormessage);
				 if (true) break;

				case 47:
				this.state = 50;
				_job._release();
				 if (true) break;

				// Any exception from states 7 to 47 lands here. The tile is dropped and the chain
				// stops after logging.
				case 49:
				this.state = 50;
				this.catchState = 0;
				_job1._release();
				anywheresoftware.b4a.keywords.Common.LogImpl("814549063","ReqTile "+anywheresoftware.b4a.keywords.Common.LastException(ba).getMessage(),0);
				main.writeLog("ReqTile "+anywheresoftware.b4a.keywords.Common.LastException(ba).getMessage());
				 if (true) break;

				case 50:
				this.state = -1;
				this.catchState = 0;
				if (true) break;

			}
			} 
			catch (Exception e) {
			// Outside a try region, catchState is 0 and the exception leaves the sub.
			if (catchState == 0) throw e;
			state = catchState;
			ba.setLastException(e);}
		}
		}
		
	}
	/**
	 * Exists as the "jobdone" event target that the WaitFor above resumes on.
	 */
	public static void _jobdone(httpjob _job) throws Exception{
	}
	public static String selectMenuItem() throws Exception {
		// the clicked menu item becomes the only selected mode
		MenuItemWrapper.CheckMenuItemWrapper n = (MenuItemWrapper.CheckMenuItemWrapper) AbsObjectWrapper.ConvertToWrapper(new MenuItemWrapper.CheckMenuItemWrapper(), (CheckMenuItem) Common.Sender(ba));
		resetMenuSelection();
		n.setSelected(true);
		return "";
	}
	/**
	 * Clears every edit mode but leaves _mnautozoom as it is. It also clears showAllFlag and hides
	 * _btnat.
	 */
	public static String resetMenuSelection() throws Exception{
		_mnaddpoint.setSelected(anywheresoftware.b4a.keywords.Common.False);
		_mninspoint.setSelected(anywheresoftware.b4a.keywords.Common.False);
		_mnmovpoint.setSelected(anywheresoftware.b4a.keywords.Common.False);
		_mntp2wp.setSelected(anywheresoftware.b4a.keywords.Common.False);
		_mntp2rtpt.setSelected(anywheresoftware.b4a.keywords.Common.False);
		_mnwpnew.setSelected(anywheresoftware.b4a.keywords.Common.False);
		_mnnewtrack.setSelected(anywheresoftware.b4a.keywords.Common.False);
		showAllFlag = anywheresoftware.b4a.keywords.Common.False;
		_btnat.setVisible(anywheresoftware.b4a.keywords.Common.False);
		return "";
	}
	public static String saveWpList() throws Exception{
		anywheresoftware.b4a.objects.streams.File.TextWriterWrapper tw =null;
		tw = new anywheresoftware.b4a.objects.streams.File.TextWriterWrapper();
		// Append is false, so the file named by stringC0 is replaced with the current mapDataList.
		tw.Initialize((java.io.OutputStream)(anywheresoftware.b4a.keywords.Common.File.OpenOutput(workDir,stringC0,anywheresoftware.b4a.keywords.Common.False).getObject()));
		tw.WriteList(mapDataList);
		tw.Close();
		return "";
	}
	
}
